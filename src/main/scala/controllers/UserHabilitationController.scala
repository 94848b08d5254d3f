/*
 * Answers JSON messages about user habilitations, each method taking a JsValue and returning a
 * JSON string. Input is parsed with UserHabilitation readers and data goes through the injected
 * dao. Invalid input yields {"error":400} instead of an exception.
 */
package controllers

import javax.inject.Singleton

import com.google.inject.Inject
import constants.HabilitationConstants
import dao.itf.{UserHabilitationDao}
import fr.aquasys.rabbitmq.util.LogUtil
import model.{UserHabilitation}
import play.api.libs.json._

@Singleton
class UserHabilitationController @Inject()(implicit userHabilitationDao: UserHabilitationDao,
                                           logUtil: LogUtil) {

  def getUserHabilitations(message: JsValue): String = {
    // The message must hold a login string, which selects whose habilitations the dao returns.
    val userHabilitation = message.validate[String](UserHabilitation.userLoginReads)

    userHabilitation match {
      case s: JsSuccess[String] =>
        Json.toJson(userHabilitationDao.get(s.get)).toString()
      case e: JsError =>
        Json.obj("error" -> 400).toString
    }
  }

  def updateHabilitations(message: JsValue): String = {

    // The message splits into a login and that user's habilitations.
    val updateHabilitationValidate = message.validate[(String, Seq[UserHabilitation])](UserHabilitation.userHabilitationsReads)

    updateHabilitationValidate.fold(
      errors => {
        logUtil.error(s"Error validate Json to update habilitation for specific user :\n${JsError.toJson(errors).toString()}")
        Json.obj("error" -> 400).toString
      },
      validateLogin => {
        val (login, habilitations) = validateLogin
        userHabilitationDao.updateHabilitations(login, habilitations)
        // Both counts are the input length; the dao call's result is ignored. For example, 3
        // habilitations gives insert 3 and update 3.
        Json.obj(
            "insert" -> habilitations.length,
            "update" -> habilitations.length
          ).toString
      }
    )
  }

  def getAllApplicationHabilitations(message: JsValue): String = {
    // The message is ignored.
    Json.toJson(HabilitationConstants.getAll).toString
  }
}
