/*
 * Models a link between a piezometer id and a network id, with optional start and end dates, and
 * converts it to and from JSON using Play's functional builders. The Writes and Reads use the same
 * four keys, and the Joda imports supply the DateTime formats.
 */
package domain.input

import org.joda.time.DateTime
import play.api.libs.functional.syntax._
import play.api.libs.json.{JsPath, Reads, Writes}
import play.api.libs.json.JodaReads._
import play.api.libs.json.JodaWrites._

/**
 * Both ids are required. The dates may be absent.
 */
case class PiezometerNetworkLink(idPiezometer: Int, idNetwork: Int,
                                 startDate: Option[DateTime] = None,
                                 endDate: Option[DateTime] = None
                                )

/**
 * Keeping the implicits in the companion lets Play's JSON calls find them without an import.
 */
object PiezometerNetworkLink {
  /**
   * writeNullable leaves out a date key that is None, and unlift turns unapply into the tuple
   * function the builder needs.
   */
  implicit val piezometerNetworkLinkInputWrites: Writes[PiezometerNetworkLink] = (
    (JsPath \ "idPiezometer").write[Int] and
      (JsPath \ "idNetwork").write[Int] and
      (JsPath \ "startDate").writeNullable[DateTime] and
      (JsPath \ "endDate").writeNullable[DateTime]
    ) (unlift(PiezometerNetworkLink.unapply))

  /**
   * Reading fails if either id is missing, and the order must match apply.
   */
  implicit val piezometerNetworkLinkInputReads: Reads[PiezometerNetworkLink] = (
    (JsPath \ "idPiezometer").read[Int] and
      (JsPath \ "idNetwork").read[Int] and
      (JsPath \ "startDate").readNullable[DateTime] and
      (JsPath \ "endDate").readNullable[DateTime]
    ) (PiezometerNetworkLink.apply _)
}
