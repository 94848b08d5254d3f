/*
 * Maps a user record to and from JSON with Play JSON. The companion derives the Reads and Writes
 * with Play's macros and takes DateTime formats from the Joda imports. It also reads an update
 * request whose target login sits under "updateLogin" beside a nested "user".
 */
package domain.input

import org.joda.time.DateTime
/**
 * login and contactName are plain Strings, so the derived Reads needs both keys; an Option field
 * reads a missing or null key as None.
 */
case class UserInput(login: String, password: Option[String] = None,
                     isAdmin: Option[String] = None, contributorCode: Option[Double] = None,
                     metadata: Option[String] = None , piezoFilter: Option[String] = None,
                     qualitoFilter: Option[String] = None, pluvioFilter: Option[String] = None,
                     hydroFilter: Option[String] = None, contactCode: Option[Double] = None,
                     token: Option[String] = None, labo: Option[String] = None, startDate: Option[DateTime] = None,
                     endDate: Option[DateTime] = None, resetPassword: Option[String] = None,
                     updateDate: Option[DateTime] = None, loginMaj: Option[String] = None,
                     contactName: String = "", contactEmail: Option[String] = None, consultant: Option[String] = None)

object UserInput {
  import play.api.libs.json.{JsPath, Reads, Writes}
  import play.api.libs.json.Json
  import play.api.libs.json.Reads._
  import play.api.libs.json.JodaReads._
  import play.api.libs.json.JodaWrites._
  import play.api.libs.functional.syntax._

  /**
   * None fields are left out of the written JSON.
   */
  implicit val userWrites: Writes[UserInput] = Json.writes[UserInput]

  /**
   * Without the Joda imports in scope, the macro finds no format for the three DateTime fields.
   */
  implicit val userReads: Reads[UserInput] = Json.reads[UserInput]

  // Pairs the login of the user to update with the new user data
  val userUpdateRead = (
    (JsPath \ "updateLogin").read[String] and
      (JsPath \ "user").read[UserInput]
    ).tupled
}
