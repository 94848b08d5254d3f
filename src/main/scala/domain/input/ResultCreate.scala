/*
 * Holds optional insert, update and delete counts and an optional id, with JSON writers and
 * readers.
 */
package domain.input

import play.api.libs.json.{Json, Reads, Writes, __}
import play.api.libs.functional.syntax._

case class ResultCreate(
                         insert: Option[Int],
                         update: Option[Int],
                         delete: Option[Int],
                         id: Option[Int]
                       )

object ResultCreate {

  implicit val resultWrites: Writes[ResultCreate] = Json.writes[ResultCreate]

  /**
   * Each key is read with readNullable, so an absent or null key gives None, while a non-integer
   * value fails the whole read.
   */
  implicit val resultReads: Reads[ResultCreate] = (
    (__ \ "insert").readNullable[Int] and
      (__ \ "update").readNullable[Int] and
      (__ \ "delete").readNullable[Int] and
      (__ \ "id").readNullable[Int]
    ) (ResultCreate.apply _)

}
