/*
 * A station reference read from JSON that holds only its integer id.
 */
package model

import play.api.libs.json.{Json, Reads}

case class GenericStation(id: Int)

object GenericStation {
  implicit val genericStationReads: Reads[GenericStation] = Json.reads[GenericStation]
}
