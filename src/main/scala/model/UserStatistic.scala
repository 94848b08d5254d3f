/*
 * A statistics row, parsed from statistiques_utilisateurs with Anorm and written as JSON. The
 * fields are id, login, statisticDate, module and value, and the date is written through the Joda
 * writes.
 */
package model

import play.api.libs.functional.syntax._
import play.api.libs.json._
import play.api.libs.json.JodaWrites._
import anorm.SqlParser._
import anorm.{RowParser, ~}
import org.joda.time.DateTime

case class UserStatistic(id : Int, login : String, statisticDate : DateTime, module : String, value : Option[String])

object UserStatistic {

  implicit val parser: RowParser[UserStatistic] = {
    get[Int]("id")~
      get[String]("login")~
      get[DateTime]("datestat")~
      get[String]("module")~
      // The value field, the event type, is read from the evenement column.
      get[Option[String]]("evenement") map {
      case id~login~statisticDate~module~value  =>
        UserStatistic(id, login, statisticDate, module, value)
    }
  }

  /**
   * Reads only the login; a message without one fails validation.
   */
  val read: Reads[String] = (JsPath \ "login").read[String]

  implicit val userStatisticWrite : Writes[UserStatistic] = (
    (JsPath \ "id").write[Int] and
    (JsPath \ "login").write[String] and
      (JsPath \ "statisticDate").write[DateTime] and
      (JsPath \ "module").write[String] and
      (JsPath \ "value").writeNullable[String]
    )(unlift(UserStatistic.unapply))
}
