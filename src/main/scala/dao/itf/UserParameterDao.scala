/*
 * Declares UserParameter reads, writes and deletes by login, bound by default to
 * AnormUserParameterDao.
 */
package dao.itf

import com.google.inject.ImplementedBy
import dao.AnormUserParameterDao
import model.UserParameter

@ImplementedBy(classOf[AnormUserParameterDao])
trait UserParameterDao {
  /**
   * get and delete are overloaded: the two-argument forms take a parameter name as well as the
   * login.
   */
  def get(login: String, parameter: String): Option[UserParameter]
  def get(login: String): Seq[UserParameter]
  def create(userParameter: UserParameter): Int
  def insert(userParameters: Seq[UserParameter]): Int
  def update(userParameter: UserParameter): Int
  def delete(login: String, parameter: String): Int
  def delete(login: String): Int
}
