/*
 * Declares the contract AnormUserViewDao fulfils, which Guice binds by default; the three writes
 * have no declared result type and so return Unit.
 */
package dao.itf

import com.google.inject.ImplementedBy
import dao.AnormUserViewDao
import domain.input.UserViewInput
import model.UserView

@ImplementedBy(classOf[AnormUserViewDao])
trait UserViewDao {
  def get(login: String): Seq[UserView]
  def getGeneric(): Seq[UserView]
  def updateVisiblePanel(userView: UserViewInput)
  def updateGeneric(userView: UserViewInput)
  def add(userView: UserViewInput)
}
