/*
 * Answers JSON messages with key figures, returned as the text of a JSON array of KeyFigure
 * values. One figure is global: the key figure count labelled "users". The others belong to one
 * user: the number of LOGIN statistics and the formatted last connection date. Input that fails
 * validation is logged and answered with an error object.
 */
package controllers

import javax.inject.Inject

import dao.itf.{KeyFigureDao, UserStatisticDao}
import fr.aquasys.rabbitmq.api.application.constants.StatisticEventTypeConstants
import fr.aquasys.rabbitmq.util.LogUtil
import model.{KeyFigure, UserStatistic}
import org.joda.time.format.DateTimeFormat
import play.api.libs.json.{JsValue, Json}

class KeyFiguresController @Inject()(implicit keyFigureDao: KeyFigureDao, userStatisticDao: UserStatisticDao,
                                     logUtil: LogUtil) {

  /**
   * The pattern gives a two-digit day and month, a four-digit year and a 24-hour time.
   */
  private val dateFormatter = DateTimeFormat.forPattern("dd/MM/yyyy HH:mm")

  /**
   * The message is not read, and the count becomes text so that every figure value is a string.
   */
  def getKeyFigures(message: JsValue): String = {
    val userCount = keyFigureDao.getCount()
    val keyFigureUsers = KeyFigure(userCount.toString, "users")
    val result = Seq(keyFigureUsers)
    Json.toJson(result).toString()
  }

  def getUserKeyFigures(message: JsValue): String = {
    // The message holds the user login
    val jsonValidation = message.validate(UserStatistic.read)

    jsonValidation.fold(
      valid = { input =>
        val userStatistic = userStatisticDao.getLastConnection(input)
        // With no recorded connection the figure is still sent, with an empty string as its value.
        val lastConnectionDate = if (userStatistic.isDefined) {
          dateFormatter.print(userStatistic.get.statisticDate)
        } else {
          ""
        }
        // The length of the user's LOGIN statistics list becomes the value, so ten login entries
        // give "10".
        val nbAccess = KeyFigure(userStatisticDao.getListOfStatistics(input, StatisticEventTypeConstants.LOGIN)
          .length.toString, "nbAccess")
        val lastConnection = KeyFigure(lastConnectionDate, "lastConnection")
        val result = Seq(nbAccess, lastConnection)
        Json.toJson(result).toString()
      },
      invalid = { error =>
        logUtil.error(error.toString())
        Json.obj("error" -> 500).toString()
      }
    )
  }
}
