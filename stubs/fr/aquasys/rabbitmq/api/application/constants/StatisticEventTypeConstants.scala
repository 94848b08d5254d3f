// Stand-in for the maker's messaging library (not to be had): the statistic event types in use.
package fr.aquasys.rabbitmq.api.application.constants

object StatisticEventTypeConstants {
  val LOGIN = "LOGIN"
  val CGU = "CGU"
}
