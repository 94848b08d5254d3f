/*
 * Declares lookup, creation, update, listing and deletion of User records; Guice defaults to
 * AnormUserDao.
 */
package dao.itf

import com.google.inject.ImplementedBy
import dao.AnormUserDao
import model.User

@ImplementedBy(classOf[AnormUserDao])
trait UserDao {
  def find(login: String): Option[User]
  def create(user: User)
  def update(user: User)
  def getAll(): Seq[User]
  def delete(login: String): Int
}
