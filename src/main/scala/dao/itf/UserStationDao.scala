/*
 * Declares per-login UserStation reads, optionally by station type, deletes and a bulk insert;
 * AnormUserStationDao is the default Guice binding.
 */
package dao.itf

import com.google.inject.ImplementedBy
import dao.AnormUserStationDao
import model.UserStation

@ImplementedBy(classOf[AnormUserStationDao])
trait UserStationDao {
  def get(login: String): Seq[UserStation]
  def get(login: String, stationType: String): Seq[UserStation]
  def delete(login: String): Int
  def deleteWithSelectedMode(login: String, selectMode: String): Int
  def insert(stations: Seq[UserStation]): Int
}
