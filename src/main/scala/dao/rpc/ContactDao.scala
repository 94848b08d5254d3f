/*
 * Sends contact create, update and read requests as RPC messages and blocks on each reply, which
 * is decoded into the expected domain type.
 */
package dao.rpc

import javax.inject.Inject

import domain.input.{ContactInput, ContactUpdateInput, ResultCreate}
import domain.output.ContactOutput
import fr.aquasys.rabbitmq.api.Producer
import fr.aquasys.rabbitmq.api.constant.ReferencialRouting
import play.api.libs.json.Json

import scala.concurrent.Await
import scala.concurrent.duration._
import scala.language.postfixOps

class ContactDao @Inject() () extends Producer {
  /**
   * Serialises the output model to a JSON string. The caller thread waits up to two minutes, and a
   * timeout or a failed reply surfaces as an exception.
   */
  def createContact(contactOutput: ContactOutput): ResultCreate = {
    Await.result(sendRPC[ResultCreate](ReferencialRouting.CONTACT_CREATE,
      Json.toJson(contactOutput).toString()), 2 minutes)
  }

  def updateContact(contactUpdateInput: ContactUpdateInput): ResultCreate = {
    Await.result(
      sendRPC[ResultCreate](ReferencialRouting.CONTACT_UPDATE, Json.toJson(contactUpdateInput)
        .toString()), 2 minutes)
  }

  def getContact(id: Int) : ContactInput = {
    Await.result(sendRPC[ContactInput](ReferencialRouting.CONTACT_READ,
      Json.obj("id" -> id).toString()), 2 minutes)
  }
}
