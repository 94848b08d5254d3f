/*
 * Declares per-login and full reads of StationStatistic records plus creation from a
 * StatisticInput, bound by default to AnormStationStatisticDao.
 */
package dao.itf

import com.google.inject.ImplementedBy
import dao.AnormStationStatisticDao
import domain.StatisticInput
import model.{StationStatistic}

@ImplementedBy(classOf[AnormStationStatisticDao])
trait StationStatisticDao {
  def get(login: String): Seq[StationStatistic]
  def getAll(): Seq[StationStatistic]
  def create(statisticInput: StatisticInput): (Int, Int)
}
