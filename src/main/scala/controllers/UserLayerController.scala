/*
 * Answers layer requests given as JSON. Each method validates the message with a Reads from the
 * model, calls the injected layer DAO and returns its result as a JSON string. A message that
 * fails validation is logged and answered with an error 400 object, so the caller gets a string
 * either way.
 */
package controllers

import javax.inject.Inject

import dao.itf.UserLayerDao
import fr.aquasys.rabbitmq.util.LogUtil
import model.{UserLayer, UserParameter}
import play.api.libs.json.{JsError, JsValue, Json}

class UserLayerController @Inject()(implicit userLayerDao: UserLayerDao, logUtil: LogUtil) {

  /**
   * The message names the login that asks; every user's layers are returned.
   */
  def getUserLayers(message: JsValue): String = {
    message.validate(UserParameter.userParameterReads).fold(
      error => {
        logUtil.error("Error validate Json to get user layers :\n" + JsError.toJson(error).toString())
        Json.obj("error" -> 400).toString()
      },
      _ => Json.toJson(userLayerDao.getUserLayers()).toString()
    )
  }

  def assignThemeToUsers(message: JsValue): String = {
    message.validate(UserLayer.themeIdUserLoginsRead).fold(
      error => {
        logUtil.error("Error validate Json to assign theme :\n" + JsError.toJson(error).toString())
        Json.obj("error" -> 400).toString()
      },
      {
        // The third field read by themeIdUserLoginsRead is ignored. The insert count is the DAO's
        // own count, which in the tests equals the number of logins times the number of layers in
        // the theme.
        case (themeId, logins, _) =>
          Json.obj("insert" -> userLayerDao.assignThemeToUsers(logins, themeId)).toString()
      }
    )
  }

  /**
   * The message holds the login that asks and the user whose layers are returned.
   */
  def getUserLayerByUser(message: JsValue): String = {
    message.validate(UserParameter.userLoginReads).fold(
      error => {
        logUtil.error("Error validate Json to get layers of user :\n" + JsError.toJson(error).toString())
        Json.obj("error" -> 400).toString()
      },
      {
        case (_, user) => Json.toJson(userLayerDao.getUserLayersByUser(user)).toString()
      }
    )
  }
}
