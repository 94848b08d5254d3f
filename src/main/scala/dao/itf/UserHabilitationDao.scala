/*
 * Declares reads, writes and deletes of UserHabilitation records, with AnormUserHabilitationDao as
 * Guice's default binding.
 */
package dao.itf

import com.google.inject.ImplementedBy
import dao.AnormUserHabilitationDao
import model.UserHabilitation

@ImplementedBy(classOf[AnormUserHabilitationDao])
trait UserHabilitationDao {
  def get(login: String): Seq[UserHabilitation]
  def delete(userHabilitation: UserHabilitation): Int
  /**
   * Overloads delete: this form takes only a login, the other a whole UserHabilitation record.
   */
  def delete(login: String): Int
  def updateHabilitations(login: String, userHabilitation: Seq[UserHabilitation]): Int
  def create(userHabilitation: UserHabilitation): Int
  def insert(userHabilitation: Seq[UserHabilitation]): Int
}
