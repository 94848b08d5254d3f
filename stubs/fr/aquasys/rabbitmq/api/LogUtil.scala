// Stand-in for the maker's messaging library (not to be had): its static logger.
package fr.aquasys.rabbitmq.api

import org.slf4j.LoggerFactory

object LogUtil {
  private val logger = LoggerFactory.getLogger("service")

  def info(message: String): Unit = logger.info(message)

  def error(message: String): Unit = logger.error(message)
}
