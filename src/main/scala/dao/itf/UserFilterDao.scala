/*
 * Declares reads and writes of UserFilter records, keyed by login, module and list code, bound by
 * default to AnormUserFilterDao.
 */
package dao.itf

import com.google.inject.ImplementedBy
import dao.AnormUserFilterDao
import domain.input.UserFilterInput
import model.UserFilter

@ImplementedBy(classOf[AnormUserFilterDao])
trait UserFilterDao {
  def getAll(login: String): Seq[UserFilter]
  def get(login: String, module: String, listCode: String): Option[UserFilter]
  def insert(filter: UserFilterInput): (Int, Int)
  def update(filter: UserFilterInput): Int
  /**
   * Deletion takes a module and code but no login, unlike get.
   */
  def delete(module: String, code: String): Int

  /**
   * Runs a caller-supplied statement string and returns its results as Doubles.
   */
  def execute(request: String): Seq[Double]
}
