/*
 * Fetches the station links of one piezometer network over RPC, blocking the caller until the
 * reply is decoded or two minutes pass.
 */
package dao.rpc

import javax.inject.Inject

import domain.input.{PiezometerNetworkLink}
import fr.aquasys.rabbitmq.api.Producer
import fr.aquasys.rabbitmq.api.constant.PiezometryRouting
import play.api.libs.json.Json

import scala.concurrent.Await
import scala.concurrent.duration._
import scala.language.postfixOps

class PiezometerNetworkLinkDao @Inject() () extends Producer {

  /**
   * Only the network id is sent, as {"id":idNetwork}.
   */
  def getStationLink(idNetwork:Int): Seq[PiezometerNetworkLink] = {
    Await.result(
      sendRPC[Seq[PiezometerNetworkLink]](PiezometryRouting.PIEZOMETER_NETWORK_LINK_ID_READ,
        Json.obj("id" -> idNetwork).toString()), 2 minutes)
  }

}
