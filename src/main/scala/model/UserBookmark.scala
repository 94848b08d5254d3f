/*
 * Converts a login and identifiant pair between database rows and JSON, using an Anorm row parser
 * plus Play JSON Writes and Reads that share the same two field names.
 */
package model

import anorm.SqlParser._
import anorm._
import play.api.libs.json.{JsPath, Reads, Writes}
import play.api.libs.functional.syntax._

case class UserBookmark(login: String, identifiant: String)

object UserBookmark {
  implicit val parser: RowParser[UserBookmark] = get[String]("login") ~
    get[String]("identifiant") map {
    case    login ~ identifiant => UserBookmark(login, identifiant)
  }

  implicit val userBookmarkJson: Writes[UserBookmark] = (
    (JsPath \ "login").write[String] and
      (JsPath \ "identifiant").write[String]
    )((bookmark: UserBookmark) => (bookmark.login, bookmark.identifiant))

  implicit val userReads: Reads[UserBookmark] = (
      (JsPath \ "login").read[String] and
      (JsPath \ "identifiant").read[String]
    )(UserBookmark.apply _)

  /**
   * Not implicit, so it must be passed explicitly; it reads only the login string and ignores
   * identifiant.
   */
  val userBookmarkReads: Reads[String] = (JsPath \ "login").read[String]

}
