/*
 * Handles parameter requests from JSON messages through the parameters DAO: reading one parameter
 * by name and module, listing all of them, and updating one. Each reply is JSON text. Input that
 * fails validation is logged with its JsError details and answered with an error code of 400.
 */
package controllers

import javax.inject.Inject

import domain.SieauParameterInput
import fr.aquasys.daeau.administration.itf.SieauParametersDao
import fr.aquasys.daeau.administration.model.SieauParameters
import fr.aquasys.rabbitmq.util.LogUtil
import play.api.libs.json.{JsError, JsValue, Json}
import util.UserParameterUtil

class SieauParameterController @Inject()(implicit sieauParametersDao: SieauParametersDao, logUtil: LogUtil) {
  def getSieauParameter(message: JsValue): String = {
    message.validate[SieauParameterInput].fold(
      valid = { read =>
        // A missing parameter is created with its default value
        val parameter = sieauParametersDao.get(read.parameter, read.module).getOrElse({
        // The default value is looked up by parameter name alone. The same object is inserted and
        // then returned, so the reply matches the stored row.
        val sieauParameter = SieauParameters(read.module, read.parameter, Option(UserParameterUtil.getParamValue(read.parameter)))
          sieauParametersDao.insert(sieauParameter)
          sieauParameter
        })
        Json.toJson(parameter).toString()
      },
      invalid = { error =>
        logUtil.error("Can't sieau parameter input:\n" + JsError.toJson(error).toString())
        Json.obj("error" -> 400).toString()
      }
    )
  }

  def getAllSieauParameters(message: JsValue): String = {
    // The message content is not used, and every stored parameter is serialized.
    Json.toJson(sieauParametersDao.getAll).toString()
  }

  def updateSieauParameter(message: JsValue): String = {
    message.validate[SieauParameters].fold(
      valid = { sieauParameters =>
        // The DAO update result is passed back unchanged under the "update" key.
        Json.obj("update" -> sieauParametersDao.update(sieauParameters)).toString()
      },
      invalid = { error =>
        logUtil.error("Can'sieau parameters:\n" + JsError.toJson(error).toString())
        Json.obj("error" -> 400).toString()
      }
    )
  }
}
