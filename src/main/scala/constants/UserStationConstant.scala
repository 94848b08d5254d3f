/*
 * String codes used as station-type names and as the selected mode stored for a user's station.
 * The tests send the same type strings, such as piezometry, in JSON messages.
 */
package constants

object UserStationConstant {
  val TYPE_STATION_PIEZO = "piezometry"
  val TYPE_STATION_HYDRO = "hydrometry"
  val TYPE_STATION_QUALITO = "quality"
  val TYPE_STATION_PLUVIO = "pluviometry"
  val TYPE_STATION_INSTALLATION = "installation"
  val TYPE_STATION_PRODUCTION = "productionUnit"
  val TYPE_STATION_DISTRIBUTION = "distributionUnit"

  // selected modes of a user's station
  val SINGLE = "SINGLE"
  val ALL = "ALL"
  val FORBIDEN = "FORBIDEN"
  val PIEZO_NETWORK = "PIEZO_NETWORK"
  val QUALITO_NETWORK = "QUALITO_NETWORK"
  val PRODUCTION = "PRODUCTION"
  val DISTRIBUTION = "DISTRIBUTION"
}
