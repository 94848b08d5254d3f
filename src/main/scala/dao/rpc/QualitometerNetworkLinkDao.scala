/*
 * Fetches one qualitometer network's station links over RPC, blocking up to two minutes for the
 * decoded reply.
 */
package dao.rpc

import javax.inject.Inject

import domain.input.{ QualitometerNetworkLink}
import fr.aquasys.rabbitmq.api.Producer
import fr.aquasys.rabbitmq.api.constant.StationRouting
import play.api.libs.json.Json

import scala.concurrent.Await
import scala.concurrent.duration._
import scala.language.postfixOps

class QualitometerNetworkLinkDao @Inject() () extends Producer {

  /**
   * The id is a Double, unlike the Int network id in PiezometerNetworkLinkDao.
   */
  def getStationLink(idNetwork:Double): Seq[QualitometerNetworkLink] = {
    Await.result(
      sendRPC[Seq[QualitometerNetworkLink]](StationRouting.STATION_QUALITOMETER_NETWORK_LINK_ID_READ,
        Json.obj("id" -> idNetwork).toString()), 2 minutes)
  }

}
