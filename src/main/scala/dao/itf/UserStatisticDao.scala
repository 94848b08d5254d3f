/*
 * Declares UserStatistic reads per login, by event type or across all logins, plus getCGUDate and
 * getLastConnection lookups and creation from a StatisticInput; Guice defaults to
 * AnormUserStatisticDao.
 */
package dao.itf

import com.google.inject.ImplementedBy
import dao.AnormUserStatisticDao
import domain.StatisticInput
import model.UserStatistic

@ImplementedBy(classOf[AnormUserStatisticDao])
trait UserStatisticDao {
  def get(login: String): Seq[UserStatistic]
  def getCGUDate(login: String): Option[String]
  def getAll(): Seq[UserStatistic]
  def getListOfStatistics(login: String, eventType: String): Seq[UserStatistic]
  def getLastConnection(login: String): Option[UserStatistic]
  def create(userStatisticInput: StatisticInput): (Int, Int)
}
