/*
 * Play JSON codecs for a user's view settings, in which only panel and visible are required.
 * Macro-derived Reads and Writes handle one object, and the extra readers unwrap payloads holding
 * one view under "userView" or a list under "data".
 */
package domain.input

import play.api.libs.json.{JsPath, Reads, Writes}
import play.api.libs.json.Reads._
import play.api.libs.functional.syntax._

case class UserViewInput(login: Option[String],
                         module: Option[String],
                         panel: String,
                         visible: Boolean,
                         order: Option[Int],
                         displayMode: Option[Int])

object UserViewInput {

  import play.api.libs.json.Json
  implicit val userViewInputWrites: Writes[UserViewInput] = Json.writes[UserViewInput]
  /**
   * Macro Reads turn a missing or null Option field into None, but fail when panel or visible is
   * absent.
   */
  implicit val userViewInputReads  = Json.reads[UserViewInput]

  /**
    * Reads a single user view nested under the "userView" key
    *
    */
  val userViewInputRead: Reads[UserViewInput]              = (JsPath \ "userView").read[UserViewInput](userViewInputReads)
  /**
   * Both keys must be present, so the top-level login here is mandatory even though each element's
   * login is optional.
   */
  val listUserViewInputRead: Reads[(String, Seq[UserViewInput])] = ((JsPath \ "login").read[String] and
    (JsPath \ "data").read[Seq[UserViewInput]]).tupled

  /**
    * Reads a list of user views nested under the "data" key
    *
    */
  val listViewInputRead: Reads[Seq[UserViewInput]] = (JsPath \ "data").read[Seq[UserViewInput]]

}
