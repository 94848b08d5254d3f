// Stand-in for the production and distribution unit services and the piezometer and qualitometer
// network link services (not to be had): answers over the broker from a JSON data file, loaded at
// start, of this shape (ids as keys; entries as LinkStation, PiezometerNetworkLink and
// QualitometerNetworkLink read them):
// {"productionUnits": {"1": [{"childrenStationType": 1, "childrenStationId": "12"}]},
//  "distributionUnits": {}, "piezometerNetworks": {"5": [{"idPiezometer": 12, "idNetwork": 5}]},
//  "qualitometerNetworks": {"7": [{"idQualito": 30, "idNetwork": 7}]}}
package standins

import java.nio.file.{Files, Paths}

import fr.aquasys.rabbitmq.api.constant.{DistributionUnitRouting, PiezometryRouting, ProductionUnitRouting, StationRouting}
import fr.aquasys.rabbitmq.api.{Broker, RPC}
import play.api.libs.json.{JsObject, JsValue, Json}

class SiteService(dataFile: String) extends RPC {
  override def initRPC(): (String, String, Seq[(JsValue => String, String, Option[Class[_]])]) = {
    val data = Json.parse(Files.readAllBytes(Paths.get(dataFile)))
    def section(name: String): JsObject = (data \ name).asOpt[JsObject].getOrElse(Json.obj())
    // the unit code lists, as GenericStation reads them
    def codes(name: String): JsValue => String =
      _ => Json.toJson(section(name).keys.toSeq.map(id => Json.obj("id" -> id.toInt))).toString
    // what the data file links to the id sent (sent as 7 or 7.0)
    def linked(name: String): JsValue => String =
      message => section(name).value.getOrElse((message \ "id").as[BigDecimal].toBigInt.toString, Json.arr()).toString
    ("sites.rpc", Broker.RPC_EXCHANGE, Seq(
      (codes("productionUnits"), ProductionUnitRouting.PRODUCTION_UNIT_CODES_ALL_READ, None),
      (linked("productionUnits"), ProductionUnitRouting.PRODUCTION_UNIT_ASSOCIATED_SITE_ALL_READ, None),
      (codes("distributionUnits"), DistributionUnitRouting.DISTRIBUTION_UNIT_CODES_ALL_READ, None),
      (linked("distributionUnits"), DistributionUnitRouting.DISTRIBUTION_UNIT_ASSOCIATED_SITE_ALL_READ, None),
      (linked("piezometerNetworks"), PiezometryRouting.PIEZOMETER_NETWORK_LINK_ID_READ, None),
      (linked("qualitometerNetworks"), StationRouting.STATION_QUALITOMETER_NETWORK_LINK_ID_READ, None)))
  }
}
