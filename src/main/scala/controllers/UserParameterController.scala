/*
 * Handles JSON messages that create, update, replace, delete and list per-login user parameters.
 * Each method validates the message with a Reads from UserParameter, reads or changes storage
 * through the injected UserParameterDao, logs through LogUtil and returns a JSON string.
 * Successful replies carry "insert" and "update" counts, and failures carry an "error" code: 400
 * for invalid JSON, 401 when creating an existing parameter, 404 when the target is missing.
 */
package controllers

import javax.inject.Inject

import dao.itf.UserParameterDao
import fr.aquasys.rabbitmq.util.LogUtil
import play.api.libs.json._
import model.UserParameter
import _root_.util.UserParameterUtil

class UserParameterController @Inject()(implicit userParameterDao: UserParameterDao, logUtil: LogUtil) {

  def createParameter(message: JsValue) : String = {
    message.validate[(String, String, String)](UserParameter.userReads) match {
      case s : JsSuccess[(String, String, String)] => {
        val (login, parameter, value) = s.get
        // The existence check comes first, so a duplicate login and parameter pair gives error 401
        // instead of a second stored row.
        userParameterDao.get(login, parameter) match {
          case None => {
            val userParameter = new UserParameter(login, parameter, Option(value))
            val create = userParameterDao.create(userParameter)
            logUtil.info("Parameter created : " + parameter)
            Json.obj("update" -> 0, "insert" -> create).toString
          }
          case _ => logUtil.info("Parameter already exists : " + parameter)
            Json.obj("error" -> 401).toString
        }
      }
      case e: JsError => {logUtil.error("Error on create parameter")
        Json.obj("error" -> 400).toString
      }
    }
  }

  def updateParameter(message: JsValue) : String = {
    message.validate[(String, String, String)](UserParameter.userReads) match {
      case s : JsSuccess[(String, String, String)] => {
        val (login, parameter, value) = s.get
        // Only an existing pair is updated; the stored row found here is replaced wholesale by a
        // new one built from the message.
        userParameterDao.get(login, parameter) match {
          case Some(userParam) => {
            val userParameter = new UserParameter(login, parameter, Option(value))
            val update = userParameterDao.update(userParameter)
            logUtil.info("Parameter updated : " + parameter)
            Json.obj("update" -> update, "insert" -> 0).toString
          }
          case _ => logUtil.error("Parameter not found : " + parameter)
            Json.obj("error" -> 404).toString
        }
      }
      case e : JsError => { logUtil.error("Error on update parameter")
        Json.obj("error" -> 400).toString
      }
    }
  }

  def updateParameters(message: JsValue) : String = {
    message.validate[(String, Seq[UserParameter])](UserParameter.userParametersReads).fold(
      invalid = { error =>
        logUtil.error("Error validate Json to update parameters for specific user :\n" + JsError.toJson(error).toString())
        Json.obj("error" -> 400).toString
      },
      valid = { validateRead =>
        val login = validateRead._1
        val parameters : Seq[UserParameter] = validateRead._2

        // Replaces the login's whole parameter set: every stored row for the login is deleted
        // before the new ones are inserted, so an empty sequence clears them all. Both reply
        // counts are parameters.length, not DAO results.
        userParameterDao.delete(login)
        userParameterDao.insert(parameters)
        Json.obj("insert" -> parameters.length, "update" -> parameters.length).toString
      }
    )
  }

  def deleteParameter(message: JsValue) : String = {
    message.validate[(String, String)](UserParameter.userParamReads) match {
      case s : JsSuccess[(String, String)] => {
        val (login, parameter) = s.get
        userParameterDao.get(login, parameter) match {
          case Some(userParam) => {
            // Deletes by the stored row's own login and parameter fields, after the lookup
            // confirmed it exists.
            val delete = userParameterDao.delete(userParam.login, userParam.parameter)
            logUtil.info("Parameter deleted : " + parameter)
            Json.obj("update" -> delete, "insert" -> 0).toString
          }
          case _ => logUtil.error("Parameter not found : " + parameter)
            Json.obj("error" -> 404).toString
        }
      }
      case e : JsError => logUtil.error("Error on delete parameter")
        Json.obj("error" -> 400).toString
    }
  }

  def getUserParameters(message: JsValue) : String = {
      val login: String = message.validate[String](UserParameter.userParameterReads) match {
        case s: JsSuccess[String] => s.get
        case e: JsError => logUtil.error("Error on get parameters")
          // This return leaves getUserParameters itself, not just the match, so nothing is read
          // from the DAO on invalid input.
          return Json.obj("error" -> 400).toString
      }
      val listUserParameterDao = userParameterDao.get(login)
      val listUserParameter = UserParameterUtil.getParams

      // Stored values that override a known parameter, plus known values whose stored counterpart is empty
      val listUserParameterCommon = listUserParameterDao.filter(p => !p.value.getOrElse("").isEmpty)
        .filter(p => listUserParameter.exists(u => u.parameter.equalsIgnoreCase(p.parameter))) ++
        listUserParameter.filter(p => !p.value.getOrElse("").isEmpty)
          .filter(p => listUserParameterDao.exists(u => u.parameter.equalsIgnoreCase(p.parameter) && u.value.getOrElse("").isEmpty))

      // Example: stored theme "dark" and lang "", known theme "light", lang "fr" and size "10"
      // give common entries theme "dark" and lang "fr", so the names here are theme and lang.
      val listParamString = listUserParameterCommon.map(up => up.parameter)
      // Unlike the case-insensitive match above, this exclusion and the next compare names
      // exactly.
      val listUserParameterDaoWithoutCommon = listUserParameterDao.filter(pDao => !listParamString.contains(pDao.parameter))
      val listUserParameterWithoutCommon = listUserParameter.filter(p => !listParamString.contains(p.parameter))

      // Continuing the example, the result is theme "dark", lang "fr", then size "10".
      val listParams : Seq[UserParameter] = listUserParameterCommon ++ listUserParameterDaoWithoutCommon ++ listUserParameterWithoutCommon
      Json.toJson(listParams).toString
  }
}
