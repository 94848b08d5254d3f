/*
 * Supplies JSON readers and writers for a user filter record, plus a reader for just a module and
 * code pair.
 */
package domain.input

import play.api.libs.json._
import ai.x.play.json.Jsonx
import play.api.libs.functional.syntax._

case class UserFilterInput(module: String, codeList: Option[String], nameList: String, order: Option[String], default: Option[String], filterSelection: Option[String], filter: Option[String], request: Option[String], loginMaj: Option[String])

object UserFilterInput{

  implicit val userFilterInputFormat = Jsonx.formatCaseClassUseDefaults[UserFilterInput]
  /**
   * Uses the implicit format above on the object under the top-level "filter" key; if that key is
   * missing, the read fails.
   */
  val userFilterInputRead: Reads[UserFilterInput] = (JsPath \ "filter").read[UserFilterInput]

  /**
   * Both keys must be strings and are returned as a (module, code) tuple.
   */
  val userFilterDeleteRead = (
    (JsPath \ "module").read[String] and
    (JsPath \ "code").read[String]
  ).tupled

}
