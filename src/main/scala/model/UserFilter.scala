/*
 * Maps utilisateurs_listes rows to UserFilter with an Anorm parser and writes them as JSON. It
 * also reads either the login alone or the login, module and code list that identify one filter.
 */
package model

import anorm.SqlParser.get
import anorm.{RowParser, ~}
import org.joda.time.DateTime
import play.api.libs.functional.syntax._
import play.api.libs.json.JodaWrites._
import play.api.libs.json.{JsPath, Json, Reads, Writes}

/**
 * A row of utilisateurs_listes: a named list of codes whose filterSelection is the SQL that selects
 * them.
 */
case class UserFilter(module: String, codeList: String, nameList: Option[String], order: Option[String],
                      default: Option[String], filterSelection: Option[String], filter: Option[String],
                      request: Option[String], loginMaj: Option[String], updateDate: Option[DateTime])

object UserFilter {
  implicit val parser: RowParser[UserFilter] =
    // Columns are read by name, in the case class's order. Only module and codeliste are required,
    // so a row where either is null fails to parse.
    get[String]("module") ~ get[String]("codeliste") ~ get[Option[String]]("libelleliste") ~
      get[Option[String]]("tri") ~ get[Option[String]]("defaut") ~ get[Option[String]]("selectionfiltre") ~
      get[Option[String]]("formulefiltre") ~ get[Option[String]]("requete") ~ get[Option[String]]("loginmaj") ~
      get[Option[DateTime]]("datemaj") map {
      case module ~ codeList ~ nameList ~ order ~ default ~ filterSelection ~ filter ~ request ~ loginMaj ~ updateDate =>
        UserFilter(module, codeList, nameList, order, default, filterSelection, filter, request, loginMaj, updateDate)
    }

  /**
   * Every field is written, including the SQL selection and the request that UserFilterOutput
   * leaves out.
   */
  implicit val userFilterWrites: Writes[UserFilter] = Json.writes[UserFilter]

  val loginReads: Reads[String] = (JsPath \ "login").read[String]

  val userFilterReads: Reads[(String, String, String)] = (
    (JsPath \ "login").read[String] and
      (JsPath \ "module").read[String] and
      (JsPath \ "codeList").read[String]
    ).tupled
}
