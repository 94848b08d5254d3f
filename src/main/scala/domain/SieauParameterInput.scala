/*
 * Pairs a module name with a parameter name, decoded from JSON by the companion's implicit Reads.
 */
package domain

import play.api.libs.json.{ JsPath, Reads }
import play.api.libs.functional.syntax._

case class SieauParameterInput(
  module: String,
  parameter: String
)

object SieauParameterInput {
  /**
   * Decoding fails with a JsError unless both fields are strings.
   */
  implicit val reads: Reads[SieauParameterInput] = (
    (JsPath \ "module").read[String] and
      (JsPath \ "parameter").read[String]
    )(SieauParameterInput.apply _)
}
