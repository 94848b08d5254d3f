/*
 * Declares login-scoped and global reads of UsageStatistic records and creation from a
 * StatisticInput; Guice binds AnormUsageStatisticDao by default.
 */
package dao.itf

import com.google.inject.ImplementedBy
import dao.AnormUsageStatisticDao
import domain.StatisticInput
import model.UsageStatistic

@ImplementedBy(classOf[AnormUsageStatisticDao])
trait UsageStatisticDao {
  def get(login: String): Seq[UsageStatistic]
  def getAll(): Seq[UsageStatistic]
  def create(userStatisticInput: StatisticInput): (Int, Int)
}
