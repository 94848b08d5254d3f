// Stand-in for the contacts service (not to be had): keeps the contacts it is sent in memory and
// serves CONTACT_CREATE, CONTACT_READ and CONTACT_UPDATE over the broker.
package standins

import java.util.concurrent.atomic.AtomicInteger

import fr.aquasys.rabbitmq.api.constant.ReferencialRouting
import fr.aquasys.rabbitmq.api.{Broker, RPC}
import play.api.libs.json.{JsObject, JsValue, Json}

import scala.collection.concurrent.TrieMap

class ContactService extends RPC {
  // lazy: the queue is served from RPC's initializer, before this class's fields are set
  private lazy val contacts = TrieMap[Int, JsObject]()
  private lazy val lastId = new AtomicInteger()

  override def initRPC(): (String, String, Seq[(JsValue => String, String, Option[Class[_]])]) =
    ("referencial.rpc", Broker.RPC_EXCHANGE, Seq(
      (create, ReferencialRouting.CONTACT_CREATE, None),
      (read, ReferencialRouting.CONTACT_READ, None),
      (update, ReferencialRouting.CONTACT_UPDATE, None)))

  private def contact(id: Int, message: JsValue): JsObject =
    Json.obj("id" -> id, "name" -> (message \ "name").asOpt[String], "email" -> (message \ "email").asOpt[String])

  def create(message: JsValue): String = {
    val id = lastId.incrementAndGet()
    contacts.put(id, contact(id, message))
    Json.obj("insert" -> 1, "id" -> id).toString
  }

  def read(message: JsValue): String =
    contacts.get((message \ "id").as[Int]).map(_.toString).getOrElse(Json.obj("error" -> 404).toString)

  def update(message: JsValue): String = {
    val id = (message \ "id").as[Int]
    val updated = contacts.replace(id, contact(id, message)).size
    Json.obj("update" -> updated).toString
  }
}
