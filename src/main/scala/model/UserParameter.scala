/*
 * Maps user parameter rows from the database into UserParameter values with an anorm row parser,
 * and converts them to and from JSON; several readers pull only login, parameter, value or user
 * fields from JSON as tuples or strings, without building a UserParameter.
 */
package model

import anorm.SqlParser._
import org.joda.time.DateTime
import anorm.{~, RowParser}
import play.api.libs.json._
import play.api.libs.json.JodaReads._
import play.api.libs.json.JodaWrites._
import play.api.libs.json.Reads._
import play.api.libs.json.Writes._
import play.api.libs.functional.syntax._
import ai.x.play.json.Jsonx

case class UserParameter(
  var login: String,
  var parameter: String,
  var value: Option[String] = None,
  var updateDate: Option[DateTime] = None
)

object UserParameter {
  /**
   * Leaves login empty and updateDate unset; a null value becomes None because Option(null) is
   * None.
   */
  def toUserParameter(parameter: String, value: String): UserParameter = {
    new UserParameter("", parameter, Option(value), None)
  }

  // Database columns: login, parametre, valeur, datemaj
  implicit val parser: RowParser[UserParameter] = {
    // NULL valeur or datemaj columns become None, while login and parametre must be non-null
    // strings.
    get[String]("login") ~
    get[String]("parametre") ~
    get[Option[String]]("valeur") ~
    get[Option[DateTime]]("datemaj") map {
      case login ~ parameter ~ value ~ updateDate => UserParameter(login, parameter, value, updateDate)
    }
  }

  implicit val userParameterJson: Writes[UserParameter] = Json.writes[UserParameter]
  /**
   * All three fields must be present strings, or the read fails.
   */
  implicit val userReads: Reads[(String, String, String)] = (
    (__ \ "login").read[String] and
    (__ \ "parameter").read[String] and
    (__ \ "value").read[String]).tupled
  val userParamReads: Reads[(String, String)] = (
    (__ \ "login").read[String] and (__ \ "parameter").read[String]
  ).tupled
  val userParameterReads: Reads[String] = (__ \ "login").read[String]
  val userLoginReads: Reads[(String, String)] = (
    (__ \ "login").read[String] and (__ \ "user").read[String]
  ).tupled
  implicit val userParameterFormat: Format[UserParameter] = Jsonx.formatCaseClass[UserParameter]
  /**
   * Each entry is read through userParameterFormat, the only implicit Reads for UserParameter
   * in scope.
   */
  val userParametersReads: Reads[(String, Seq[UserParameter])] = (
    (__ \ "login").read[String] and (__ \ "data").read[Seq[UserParameter]]
  ).tupled
}
