/*
 * Converts LinkStation records to and from JSON with Play JSON, one key per field under the
 * field's own name.
 */
package domain.input

import play.api.libs.functional.syntax._
import play.api.libs.json.{JsPath, Reads, Writes}

/**
 * Every field is optional, so an empty JSON object reads as a record of all None.
 */
case class LinkStation(parentStationCode: Option[String],
                       parentStationType: Option[Int],
                       childrenStationCode: Option[String],
                       childrenStationType: Option[Int],
                       childrenStationId: Option[String],
                       linkType: Option[String],
                       error: Option[Int])

object LinkStation {
  /**
   * A None field is omitted, not written as null; the paths must stay in constructor order, since
   * unapply supplies values by position.
   */
  implicit val linkStationWrites: Writes[LinkStation] = (
    (JsPath \ "parentStationCode").writeNullable[String] and
      (JsPath \ "parentStationType").writeNullable[Int] and
      (JsPath \ "childrenStationCode").writeNullable[String] and
      (JsPath \ "childrenStationType").writeNullable[Int] and
      (JsPath \ "childrenStationId").writeNullable[String] and
      (JsPath \ "linkType").writeNullable[String] and
      (JsPath \ "error").writeNullable[Int]
    )(unlift(LinkStation.unapply))

  /**
   * A missing or null key gives None, but a wrongly typed value, such as a string under
   * parentStationType, fails the whole read.
   */
  implicit val linkStationReads: Reads[LinkStation] = (
    (JsPath \ "parentStationCode").readNullable[String] and
      (JsPath \ "parentStationType").readNullable[Int] and
      (JsPath \ "childrenStationCode").readNullable[String] and
      (JsPath \ "childrenStationType").readNullable[Int] and
      (JsPath \ "childrenStationId").readNullable[String] and
      (JsPath \ "linkType").readNullable[String] and
      (JsPath \ "error").readNullable[Int]
    )(LinkStation.apply _)
}
