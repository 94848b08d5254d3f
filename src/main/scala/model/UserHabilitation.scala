/*
 * A login paired with one habilitation name. It is parsed from rows, formatted as JSON, and read
 * either as a bare login or as a login with a list.
 */
package model

import anorm.SqlParser.get
import anorm.{RowParser, ~}
import play.api.libs.functional.syntax._
import play.api.libs.json.{Format, JsPath, Json, Reads}

case class UserHabilitation(login: String, habilitation: String)

object UserHabilitation {
  implicit val parser: RowParser[UserHabilitation] = get[String]("login") ~ get[String]("habilitation") map {
    case login ~ habilitation => UserHabilitation(login, habilitation)
  }

  implicit val userHabilitationFormat: Format[UserHabilitation] = Json.format[UserHabilitation]

  val userLoginReads: Reads[String] = (JsPath \ "login").read[String]

  val userHabilitationsReads: Reads[(String, Seq[UserHabilitation])] = (
    (JsPath \ "login").read[String] and
      (JsPath \ "data").read[Seq[UserHabilitation]]
    ).tupled

  /**
   * Builds one entry per name, keeping duplicates and order; an empty list gives an empty result.
   */
  def toUserHabilitation(login: String, habilitations: Seq[String]): Seq[UserHabilitation] =
    habilitations.map(habilitation => UserHabilitation(login, habilitation))
}
