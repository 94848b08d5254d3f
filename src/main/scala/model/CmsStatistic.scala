/*
 * Maps database rows to CmsStatistic records and turns those records into JSON. An Anorm row
 * parser builds each record from a query result, and an implicit Play JSON Writes renders it for
 * output. A separate Reads pulls only the login string out of incoming JSON.
 */
package model

import org.joda.time.DateTime
import play.api.libs.functional.syntax.{unlift, _}
import play.api.libs.json.{JsPath, Writes}
import play.api.libs.json.JodaWrites._

/**
  * Represent a statistic
  *
  * @param id Id
  * @param login Login
  * @param statisticDate Date of the statistic
  * @param module Module
  * @param value Value of the statistic
  */
case class CmsStatistic(id: Int,
                     login: String,
                     statisticDate: DateTime,
                     module: String,
                     value: Option[String])

object CmsStatistic {
  import anorm.{RowParser, ~}
  import anorm.SqlParser.get
  /**
   * Column names differ from field names: datestat fills statisticDate and titrecms fills value,
   * with a NULL titrecms becoming None.
   */
  implicit val parser:RowParser[CmsStatistic] =
    get[Int]("id") ~ get[String]("login") ~
      get[DateTime]("datestat") ~
      get[String]("module") ~
      get[Option[String]]("titrecms") map {
      case id ~ login ~ statisticDate ~ module ~ value =>
        CmsStatistic(id, login, statisticDate, module, value)
    }
  import play.api.libs.json.Reads

  /**
   * Fails when login is absent or not a JSON string.
   */
  val read: Reads[String] = (JsPath \ "login").read[String]
  /**
   * writeNullable drops the value key entirely when it is None, and the DateTime is rendered
   * through the imported JodaWrites.
   */
  implicit val cmsStatisticWrite: Writes[CmsStatistic] = (
    (JsPath \ "id").write[Int] and
      (JsPath \ "login").write[String] and
      (JsPath \ "statisticDate").write[DateTime] and
      (JsPath \ "module").write[String] and
      (JsPath \ "value").writeNullable[String]
    )(unlift(CmsStatistic.unapply))

}
