/*
 * Reads a login string from JSON, either alone or paired with a user string; the read fails if a
 * field is missing or is not a string.
 */
package domain

import play.api.libs.json._
import play.api.libs.json.Reads._
import play.api.libs.functional.syntax._

case class UserReadInput(login: String)

object UserReadInput {
  val loginValidator: Reads[String] = (JsPath \ "login").read[String]

  val loginUserValidator: Reads[(String, String)] = (
    (JsPath \ "login").read[String] and
      (JsPath \ "user").read[String]
    ).tupled
}
