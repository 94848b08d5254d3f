/*
 * Turns a database row with the columns id, login, datestat, module and fonction into a usage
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

case class UsageStatistic(id : Int, login : String, statisticDate : DateTime, module : String, value : Option[String])

object UsageStatistic {

  implicit val parser: RowParser[UsageStatistic] = {
    get[Int]("id")~
      get[String]("login")~
      get[DateTime]("datestat")~
      get[String]("module")~
      // A NULL fonction column becomes None, so the row still parses.
      get[Option[String]]("fonction") map {
      case id~login~statisticDate~module~value  =>
        UsageStatistic(id, login, statisticDate,module, value)

    }
  }

  val read: Reads[String] = (JsPath \ "login").read[String]
  /**
   * The datestat column appears as statisticDate, and a None value leaves out the value key.
   */
  implicit val usageStatisticWrite : Writes[UsageStatistic] = (
    (JsPath \ "id").write[Int] and
    (JsPath \ "login").write[String] and
      (JsPath \ "statisticDate").write[DateTime] and
      (JsPath \ "module").write[String] and
      (JsPath \ "value").writeNullable[String]
    )(unlift(UsageStatistic.unapply))
}
