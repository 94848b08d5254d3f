/*
 * Requests distribution unit station codes and the sites linked to one unit, waiting synchronously
 * for each RPC reply.
 */
package dao.rpc

import javax.inject.Inject

import domain.input.LinkStation
import fr.aquasys.rabbitmq.api.Producer
import fr.aquasys.rabbitmq.api.constant.DistributionUnitRouting
import model.GenericStation
import play.api.libs.json.Json

import scala.concurrent.{Await}
import scala.concurrent.duration._
import scala.language.postfixOps

class DistributionStationLinkDao @Inject() () extends Producer {

  def getAll(user: String) : Seq[GenericStation] = {
    Await.result(
      sendRPC[Seq[GenericStation]](DistributionUnitRouting.DISTRIBUTION_UNIT_CODES_ALL_READ,
        Json.obj("user" -> user).toString()), 2 minutes)
  }

  /**
   * The payload carries both the unit id and the user, e.g. {"id":4,"user":"x"}. The call blocks
   * up to two minutes before throwing on timeout.
   */
  def getStationLink(idDistribution:Int, user:String): Seq[LinkStation] = {
    Await.result(
      sendRPC[Seq[LinkStation]](DistributionUnitRouting.DISTRIBUTION_UNIT_ASSOCIATED_SITE_ALL_READ,
        Json.obj("id" -> idDistribution, "user" -> user).toString()), 2 minutes)
  }
}
