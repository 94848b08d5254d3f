/*
 * Carries a name and email and converts them to and from JSON through the paired Play codecs
 * below.
 */
package domain.output

import play.api.libs.functional.syntax._
import play.api.libs.json.{Reads, Writes, _}

case class ContactOutput(
              name: String,
              email: String
            )

object ContactOutput {

  implicit val contactOutputWrites: Writes[ContactOutput] = (
      (JsPath \ "name").write[String] and
      (JsPath \ "email").write[String]
    )(unlift(ContactOutput.unapply))

  /**
   * Fails with a JsError when either key is missing or is not a string.
   */
  implicit val contactOutputReads: Reads[ContactOutput] = (
      (JsPath \ "name").read[String] and
      (JsPath \ "email").read[String]
    )(ContactOutput.apply _)
}
