/*
 * Declares per-login and global reads of CmsStatistic records plus creation from a StatisticInput;
 * Guice binds AnormCmsStatisticDao by default.
 */
package dao.itf

import com.google.inject.ImplementedBy
import dao.AnormCmsStatisticDao
import domain.StatisticInput
import model.{CmsStatistic}

@ImplementedBy(classOf[AnormCmsStatisticDao])
trait CmsStatisticDao {
  def get(login: String): Seq[CmsStatistic]
  def getAll(): Seq[CmsStatistic]
  def create(statisticInput: StatisticInput): (Int, Int)
}
