/*
 * Turns a database row with the columns id, login, datestat, module and identifiant into a station
 * statistic and writes that record as JSON. A separate reader takes only the login string out of
 * incoming JSON.
 */
package model

import play.api.libs.functional.syntax._
import play.api.libs.json._
import play.api.libs.json.JodaWrites._
import anorm.SqlParser._
import anorm.{RowParser, ~}
import org.joda.time.DateTime

case class StationStatistic(id : Int, login : String, statisticDate : DateTime, module : String, value : Option[String])

object StationStatistic {

  implicit val parser: RowParser[StationStatistic] = {
    get[Int]("id")~
      get[String]("login")~
      get[DateTime]("datestat")~
      get[String]("module")~
      // A SQL NULL in identifiant becomes None instead of failing the row.
      get[Option[String]]("identifiant") map {
      case id~login~statisticDate~module~value  =>
        StationStatistic(id, login, statisticDate,module, value)

    }
  }

  val read: Reads[String] = (JsPath \ "login").read[String]
  /**
   * The builders must follow the case class field order for unapply; a None value drops the value
   * key.
   */
  implicit val stationStatisticWrite : Writes[StationStatistic] = (
    (JsPath \ "id").write[Int] and
    (JsPath \ "login").write[String] and
      (JsPath \ "statisticDate").write[DateTime] and
      (JsPath \ "module").write[String] and
      (JsPath \ "value").writeNullable[String]
    )(unlift(StationStatistic.unapply))
}
