/*
 * Models a contact payload with a required integer id and optional email and name, and gives Play
 * JSON codecs for an object with those keys.
 */
package domain.input

import play.api.libs.json._
import play.api.libs.functional.syntax._

case class ContactInput(id: Int, email: Option[String], name: Option[String])

object ContactInput {
  implicit val contactInputWrites: Writes[ContactInput] = (
      (JsPath \ "id").write[Int] and
      (JsPath \ "email").writeNullable[String] and
      (JsPath \ "name").writeNullable[String]
  )(unlift(ContactInput.unapply))

  /**
   * A missing or non-integer id fails the read, while an absent or null email or name becomes
   * None.
   */
  implicit val contactInputReads: Reads[ContactInput] = (
    (JsPath \ "id").read[Int] and
    (JsPath \ "email").readNullable[String] and
    (JsPath \ "name").readNullable[String]
    )(ContactInput.apply _)
}
