/*
 * Pairs a qualitometer id with a network id and optional start and end dates; the Joda imports
 * supply the DateTime formats the JSON macros need.
 */
package domain.input

import org.joda.time.DateTime
import play.api.libs.json.{Json, Reads, Writes}
import play.api.libs.json.JodaReads._
import play.api.libs.json.JodaWrites._

case class QualitometerNetworkLink(idQualito: Double,
                                   idNetwork: Double,
                                   startDate: Option[DateTime] = None,
                                   endDate: Option[DateTime] = None)

object QualitometerNetworkLink {
  implicit val qualitometerNetworkLinkInputWrites: Writes[QualitometerNetworkLink] = Json.writes[QualitometerNetworkLink]
  /**
   * Option fields are read as nullable, so a missing or null date key yields None.
   */
  implicit val qualitometerNetworkLinkInputReads: Reads[QualitometerNetworkLink] = Json.reads[QualitometerNetworkLink]
}
