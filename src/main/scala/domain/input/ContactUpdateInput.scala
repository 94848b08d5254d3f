/*
 * Models a contact update payload, where name is required and email is optional, with Play JSON
 * codecs over the keys id, name and email.
 */
package domain.input

import play.api.libs.functional.syntax._
import play.api.libs.json.{JsPath, Reads, Writes}

case class ContactUpdateInput(id: Int, name: String, email: Option[String])

object ContactUpdateInput {
  /**
   * When email is None, the email key is left out of the output object instead of being written as
   * null.
   */
  implicit val contactUpdateInputWrites: Writes[ContactUpdateInput] = (
      (JsPath \ "id").write[Int] and
      (JsPath \ "name").write[String] and
      (JsPath \ "email").writeNullable[String]
  )(unlift(ContactUpdateInput.unapply))

  /**
   * Unlike ContactInput, a missing or non-string name makes the whole read fail.
   */
  implicit val contactUpdateInputReads: Reads[ContactUpdateInput] = (
    (JsPath \ "id").read[Int] and
    (JsPath \ "name").read[String] and
    (JsPath \ "email").readNullable[String]
    )(ContactUpdateInput.apply _)
}
