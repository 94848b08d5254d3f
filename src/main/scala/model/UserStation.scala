/*
 * One station granted to a user, parsed from rows and from JSON. Its Reads cover a login, a login
 * with its stations, and a login with a station type for an access check.
 */
package model

import anorm.SqlParser.get
import anorm.{RowParser, ~}
import play.api.libs.functional.syntax._
import play.api.libs.json.{Format, JsPath, Json, Reads}

case class UserStation(login: String, stationType: String, stationCode: String, selectedMode: Option[String])

object UserStation {
  implicit val parser: RowParser[UserStation] =
    // modeselect may be null and then becomes None; the other three columns are required.
    get[String]("login") ~ get[String]("typestation") ~ get[String]("identifiant") ~ get[Option[String]]("modeselect") map {
      case login ~ stationType ~ stationCode ~ selectedMode => UserStation(login, stationType, stationCode, selectedMode)
    }

  implicit val userStationFormat: Format[UserStation] = Json.format[UserStation]

  val userLoginReads: Reads[String] = (JsPath \ "login").read[String]

  /**
   * Each entry under data must also carry its own login.
   */
  val userStationsReads: Reads[(String, Seq[UserStation])] = (
    (JsPath \ "login").read[String] and
      (JsPath \ "data").read[Seq[UserStation]]
    ).tupled

  val userAllowReads: Reads[(String, String)] = (
    (JsPath \ "login").read[String] and
      (JsPath \ "stationType").read[String]
    ).tupled
}
