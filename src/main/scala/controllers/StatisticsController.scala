package controllers

import com.google.inject.Inject
import dao.itf.{CmsStatisticDao, StationStatisticDao, UsageStatisticDao, UserStatisticDao}
import domain.StatisticInput
import fr.aquasys.rabbitmq.util.LogUtil
import javax.inject.Singleton
import model.UserStatistic.read
import play.api.libs.json.{JsValue, Json}

@Singleton
class StatisticsController @Inject()(userStatisticDao: UserStatisticDao, usageStatisticDao: UsageStatisticDao,
                                     stationStatisticDao: StationStatisticDao, cmsStatisticDao: CmsStatisticDao,
                                     logUtil: LogUtil) {

  /**
   * Returns Unit, so a message that fails StatisticInput validation is only written to the log and
   * the sender receives no error.
   */
  def createUserStatistics(message: JsValue): Unit = {
    message.validate[StatisticInput].fold(
      error => {
        logUtil.error(error.toString())
        Json.obj("error" -> 500).toString
      },
      input => {
        // Any login containing "_service" anywhere, such as "import_service_2", is skipped, so
        // those accounts never produce statistics. The other three create methods use the same
        // filter.
        if(!input.login.contains("_service")) userStatisticDao.create(input)
      }
    )
  }

  def createUsageStatistics(message: JsValue): Unit = {
    message.validate[StatisticInput].fold(
      error => {
        logUtil.error(error.toString())
        Json.obj("error" -> 500).toString
      },
      input => {
        if(!input.login.contains("_service")) usageStatisticDao.create(input)
      }
    )
  }

  def createStationStatistics(message: JsValue): Unit = {
    message.validate[StatisticInput].fold(
      error => {
        logUtil.error(error.toString())
        Json.obj("error" -> 500).toString
      },
      input => {
        if(!input.login.contains("_service")) stationStatisticDao.create(input)
      }
    )
  }

  def createCmsStatistics(message: JsValue): Unit = {
    message.validate[StatisticInput].fold(
      error => {
        logUtil.error(error.toString())
        Json.obj("error" -> 500).toString
      },
      input => {
        if(!input.login.contains("_service")) cmsStatisticDao.create(input)
      }
    )
  }

  /**
   * Reads are parsed with UserStatistic.read, not StatisticInput. A bad message is answered with
   * the JSON string {"error":500} rather than an exception.
   */
  def getUserStatistics(message: JsValue): String = {
    message.validate(read).fold(
      error => {
        logUtil.error(error.toString())
        Json.obj("error" -> 500).toString
      },
      input => {
        Json.toJson(userStatisticDao.get(input)).toString()
      }
    )
  }

  def getCGUDate(message: JsValue): String = {
    message.validate(read).fold(
      error => {
        logUtil.error(error.toString())
        Json.obj("error" -> 500).toString
      },
      input => {
        // The result goes under a "date" key instead of being serialised on its own.
        Json.obj("date" -> userStatisticDao.getCGUDate(input)).toString
      }
    )
  }

  def getUserStationStatistics(message: JsValue): String = {
    message.validate(read).fold(
      error => {
        logUtil.error(error.toString())
        Json.obj("error" -> 500).toString
      },
      input => {
        Json.toJson(stationStatisticDao.get(input)).toString()
      }
    )
  }

  def getUserUsageStatistics(message: JsValue): String = {
    message.validate(read).fold(
      error => {
        logUtil.error(error.toString())
        Json.obj("error" -> 500).toString
      },
      input => {
        Json.toJson(usageStatisticDao.get(input)).toString()
      }
    )
  }

  def getUserCmsStatistics(message: JsValue): String = {
    message.validate(read).fold(
      error => {
        logUtil.error(error.toString())
        Json.obj("error" -> 500).toString
      },
      input => {
        Json.toJson(cmsStatisticDao.get(input)).toString()
      }
    )
  }

  /**
   * The message is never read; every stored row is returned, and the other getAll methods do the
   * same.
   */
  def getAllUserStatistics(message: JsValue): String = {
    Json.toJson(userStatisticDao.getAll()).toString()
  }

  def getAllStationStatistics(message: JsValue): String = {
    Json.toJson(stationStatisticDao.getAll()).toString()
  }

  def getAllUsageStatistics(message: JsValue): String = {
    Json.toJson(usageStatisticDao.getAll()).toString()
  }

  def getAllCmsStatistics(message: JsValue): String = {
    Json.toJson(cmsStatisticDao.getAll()).toString()
  }

}
