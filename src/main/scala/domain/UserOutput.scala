/*
 * Builds an output copy of a User record and serializes it to JSON. The companion's two
 * toUserOutput overloads copy the same seventeen fields from User. They differ only in whether
 * lastConnexion is filled in. The implicit Writes then renders the result, using the imported Joda
 * formats for its DateTime fields.
 */
package domain

import org.joda.time.DateTime
import ai.x.play.json.Jsonx
import play.api.libs.json.Writes
import play.api.libs.json.JodaReads._
import play.api.libs.json.JodaWrites._
import model.User

/**
 * Fields from labo onward default to None, so a value can be built from the first nine fields
 * alone. lastConnexion is the one field never taken from User.
 */
case class UserOutput(login: String,
                       isAdmin: Option[String],
                       contributorCode: Option[Double],
                       metadata: Option[String],
                       piezoFilter: Option[String],
                       qualitoFilter: Option[String],
                       pluvioFilter: Option[String],
                       hydroFilter: Option[String],
                       contactCode: Option[Double],
                       labo: Option[String] =None, 
                       startDate: Option[DateTime] =None, 
                       endDate: Option[DateTime] =None, 
                       updateDate: Option[DateTime] =None, 
                       loginMaj: Option[String] =None, 
                       resetPassword: Option[String] =None, 
                       consultant: Option[String] =None, 
                       connexionAttempts: Option[Int] =None, 
                       lastConnexion: Option[DateTime] =None)                       

object UserOutput {
  /**
   * Leaves lastConnexion at its default None; every other field is copied unchanged from user.
   */
  def toUserOutput(user: User) = {
    UserOutput(login     = user.login, 
                isAdmin   = user.isAdmin, 
                contributorCode = user.contributorCode , 
                metadata   = user.metadata, 
                piezoFilter    = user.piezoFilter,
                qualitoFilter    = user.qualitoFilter,
                pluvioFilter    = user.pluvioFilter,
                hydroFilter    = user.hydroFilter,
                contactCode   = user.contactCode,
                labo      = user.labo,
                startDate   = user.startDate,
                endDate   = user.endDate,
                updateDate   = user.updateDate,
                loginMaj   = user.loginMaj,
                resetPassword   = user.resetPassword,
                consultant   = user.consultant,
                connexionAttempts   = user.connexionAttempts)
  }            
  /**
   * Does the same copy as the one-argument overload, plus the given lastConnexion, passed through
   * as is. Passing None here yields a value equal to the one-argument result.
   */
  def toUserOutput(user: User, lastConnexion : Option[DateTime]) = {
    UserOutput(login     = user.login, 
                isAdmin   = user.isAdmin, 
                contributorCode = user.contributorCode , 
                metadata   = user.metadata, 
                piezoFilter    = user.piezoFilter,
                qualitoFilter    = user.qualitoFilter,
                pluvioFilter    = user.pluvioFilter,
                hydroFilter    = user.hydroFilter,
                contactCode   = user.contactCode,
                labo      = user.labo,
                startDate   = user.startDate,
                endDate   = user.endDate,
                updateDate   = user.updateDate,
                loginMaj   = user.loginMaj,
                resetPassword   = user.resetPassword,
                consultant   = user.consultant,
                connexionAttempts   = user.connexionAttempts, 
                lastConnexion = lastConnexion)
  }            

  /**
   * Jsonx derives the format from the case class fields. The Joda imports supply the DateTime
   * instances that the four DateTime fields need; without them this implicit could not be derived.
   */
  implicit val userOutputWrites: Writes[UserOutput] = Jsonx.formatCaseClass[UserOutput]
}
