/*
 * Converts user records between database rows, JSON and input objects. The Anorm row parser builds
 * a User from columns with French names. The JSON Writes and Reads use the case class field names
 * as keys. toUser copies an input object into a User, and userUpdateRead decodes an update request
 * that pairs a login with a user. Every converter passes values to the nineteen constructor
 * parameters by position, so their order must follow the declaration order of User.
 */
package model

import anorm.SqlParser.get
import anorm.~
import anorm.RowParser
import domain.input.UserInput
import org.joda.time.DateTime
import play.api.libs.functional.syntax._
import play.api.libs.json.Reads._
import play.api.libs.json._
import play.api.libs.json.JodaReads._
import play.api.libs.json.JodaWrites._

/**
  * Represente la table des utilisateurs
  */
case class User(login: String,
                password: Option[String] = None,
                isAdmin: Option[String] = None,
                contributorCode: Option[Double] = None,
                metadata: Option[String] = None,
                piezoFilter: Option[String] = None,
                qualitoFilter: Option[String] = None,
                pluvioFilter: Option[String] = None,
                hydroFilter: Option[String] = None,
                contactCode: Option[Double] = None,
                token: Option[String] = None,
                labo: Option[String] = None,
                startDate: Option[DateTime] = None,
                endDate: Option[DateTime] = None,
                resetPassword: Option[String] = None,
                updateDate: Option[DateTime] = None,
                loginMaj: Option[String] = None,
                consultant: Option[String] = None,
                connexionAttempts: Option[Int] = None)

/**
 * Companion object that holds the implicit converters, so Anorm queries and Play JSON calls find
 * them without an import.
 */
object User {
  implicit val parser: RowParser[User] = {
    // Each column parser is chained with ~ in constructor order. Only login is non-optional, so a
    // row whose login is null or absent fails to parse, while a null in any other column becomes
    // None.
    get[String]("login") ~
      get[Option[String]]("password") ~
      get[Option[String]]("isadmin") ~
      get[Option[Double]]("codeintervenant") ~
      get[Option[String]]("metadata") ~
      get[Option[String]]("filtrepiezo") ~
      get[Option[String]]("filtrequalito") ~
      get[Option[String]]("filtrepluvio") ~
      get[Option[String]]("filtrehydro") ~
      get[Option[Double]]("codecontact") ~
      get[Option[String]]("token") ~
      get[Option[String]]("labo") ~
      get[Option[DateTime]]("datedebut") ~
      get[Option[DateTime]]("datefin") ~
      get[Option[String]]("resetpassword") ~
      get[Option[DateTime]]("datemaj") ~
      get[Option[String]]("loginmaj") ~
      get[Option[String]]("consultant") ~
      get[Option[Int]]("nbessaisconnexion") map {
      // The pattern takes the ~ chain apart in the same order it was built. A column added above
      // also needs a binding here and an argument in the User call, in the matching slot.
      case login ~ password ~ admin ~ contribCode ~
        metadata ~ piezo ~ qualito ~ pluvio ~ hydro ~
        contactCode ~ token ~ labo ~ startDate ~ endDate ~ reset ~ updateDate ~ loginMaj ~ consultant ~ nbessaisconnexion =>
        User(login, password, admin, contribCode, metadata,
          piezo, qualito, pluvio, hydro, contactCode, token, labo, startDate, endDate, reset, updateDate, loginMaj, consultant, nbessaisconnexion)
    }
  }
  /**
   * Keys follow the case class field names, not the column names. writeNullable leaves a key out
   * when its field is None, so a User with only a login serialises to an object with just the
   * login key.
   */
  implicit val userWrites: Writes[User] = (
    (JsPath \ "login").write[String] and
      (JsPath \ "password").writeNullable[String] and
      (JsPath \ "isAdmin").writeNullable[String] and
      (JsPath \ "contributorCode").writeNullable[Double] and
      (JsPath \ "metadata").writeNullable[String] and
      (JsPath \ "piezoFilter").writeNullable[String] and
      (JsPath \ "qualitoFilter").writeNullable[String] and
      (JsPath \ "pluvioFilter").writeNullable[String] and
      (JsPath \ "hydroFilter").writeNullable[String] and
      (JsPath \ "contactCode").writeNullable[Double] and
      (JsPath \ "token").writeNullable[String] and
      (JsPath \ "labo").writeNullable[String] and
      (JsPath \ "startDate").writeNullable[DateTime] and
      (JsPath \ "endDate").writeNullable[DateTime] and
      (JsPath \ "resetPassword").writeNullable[String] and
      (JsPath \ "updateDate").writeNullable[DateTime] and
      (JsPath \ "loginMaj").writeNullable[String] and
      (JsPath \ "consultant").writeNullable[String] and
      (JsPath \ "connexionAttempts").writeNullable[Int]
    )(unlift(User.unapply))

  /**
   * login is required, so JSON without it yields a JsError. Every other key may be missing or null
   * and then reads as None. Because the fields are handed to User.apply by position, this list
   * must stay in constructor order.
   */
  implicit val userReads: Reads[User] = (
    (JsPath \ "login").read[String] and
      (JsPath \ "password").readNullable[String] and
      (JsPath \ "isAdmin").readNullable[String] and
      (JsPath \ "contributorCode").readNullable[Double] and
      (JsPath \ "metadata").readNullable[String] and
      (JsPath \ "piezoFilter").readNullable[String] and
      (JsPath \ "qualitoFilter").readNullable[String] and
      (JsPath \ "pluvioFilter").readNullable[String] and
      (JsPath \ "hydroFilter").readNullable[String] and
      (JsPath \ "contactCode").readNullable[Double] and
      (JsPath \ "token").readNullable[String] and
      (JsPath \ "labo").readNullable[String] and
      (JsPath \ "startDate").readNullable[DateTime] and
      (JsPath \ "endDate").readNullable[DateTime] and
      (JsPath \ "resetPassword").readNullable[String] and
      (JsPath \ "updateDate").readNullable[DateTime] and
      (JsPath \ "loginMaj").readNullable[String] and
      (JsPath \ "consultant").readNullable[String] and
      (JsPath \ "connexionAttempts").readNullable[Int]
    ) (User.apply _)

  /**
   * Builds a User from the first eighteen input fields. connexionAttempts is not passed, so it
   * keeps its default of None.
   */
  def toUser(userInput: UserInput) : User = {
    User(
      userInput.login,
      userInput.password,
      userInput.isAdmin,
      userInput.contributorCode,
      userInput.metadata,
      userInput.piezoFilter,
      userInput.qualitoFilter,
      userInput.pluvioFilter,
      userInput.hydroFilter,
      userInput.contactCode,
      userInput.token,
      userInput.labo,
      userInput.startDate,
      userInput.endDate,
      userInput.resetPassword,
      userInput.updateDate,
      userInput.loginMaj,
      userInput.consultant
    )
  }

  /**
   * Reads a body such as {"updateLogin": "a", "user": {"login": "b"}} into the pair ("a",
   * User("b")), using userReads for the nested object. This value is not implicit, so callers must
   * pass it explicitly.
   */
  val userUpdateRead: Reads[(String, User)] = (
    (JsPath \ "updateLogin").read[String] and
      (JsPath \ "user").read[User]
    ).tupled
}
