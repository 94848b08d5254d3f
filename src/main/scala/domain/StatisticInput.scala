/*
 * A statistic event read from JSON. value may be absent or null, but a missing login or module
 * fails the read.
 */
package domain

import play.api.libs.functional.syntax._
import play.api.libs.json.{JsPath, Reads}

case class StatisticInput(login: String, module: String, value: Option[String])

object StatisticInput {
  implicit val statisticInputReads: Reads[StatisticInput] = (
    (JsPath \ "login").read[String] and
      (JsPath \ "module").read[String] and
      (JsPath \ "value").readNullable[String]
    )(StatisticInput.apply _)
}
