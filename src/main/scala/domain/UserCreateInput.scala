/*
 * Converts JSON with login, email and name strings to and from a case class, and reads a wrapper
 * pairing an updateLogin string with that object.
 */
package domain

import play.api.libs.json._
import play.api.libs.json.Reads._
import play.api.libs.functional.syntax._

case class UserCreateInput(login: String, email: String, name: String)

object UserCreateInput {
  implicit val reads : Reads[UserCreateInput] = (
    (JsPath \ "login").read[String] and
      (JsPath \ "email").read[String] and
      (JsPath \ "name").read[String]
    ) (UserCreateInput.apply _)

  implicit val userCreateInputWrites: Writes[UserCreateInput] = (
    (JsPath \ "login").write[String] and
      (JsPath \ "email").write[String] and
      (JsPath \ "name").write[String]
    )(unlift(UserCreateInput.unapply))

  /**
   * Not implicit, so callers must pass it explicitly; the nested data field is read with the
   * implicit reads above.
   */
  val userCreateReads: Reads[(String, UserCreateInput)] = (
      (JsPath \ "updateLogin").read[String] and
        (JsPath \ "data").read[UserCreateInput]
    ).tupled
}
