/*
 * Declares queries and writes for UserLayer records, filtered by theme, layer and user in several
 * combinations, with AnormUserLayerDao as the default Guice binding.
 */
package dao.itf

import com.google.inject.ImplementedBy
import dao.AnormUserLayerDao
import model.UserLayer

@ImplementedBy(classOf[AnormUserLayerDao])
trait UserLayerDao {
  def getUserLayers(): Seq[UserLayer]
  /**
   * Filter arguments here are Options, while getUserLayersByUser takes a plain login string.
   */
  def getUserLayerByTheme(idTheme: Option[Int]): Seq[UserLayer]
  def getUserLayerByLayer(idLayer: Option[Int]): Seq[UserLayer]
  def getUserLayerByLayerAndUser(idLayer: Option[Int], login: Option[String]): Seq[UserLayer]
  def getUserLayersByUser(login: String): Seq[UserLayer]
  def getUserLayerByThemeAndUser(idTheme: Option[Int], login: Option[String]): Seq[UserLayer]
  /**
   * The only lookup declared to yield at most one UserLayer, for a theme, layer and user together.
   */
  def getUserLayerByThemeAndLayerAndUser(idTheme: Option[Int], idLayer: Option[Int], login: Option[String]): Option[UserLayer]
  def updateUserLayer(userLayer: UserLayer): Int
  def createUserLayer(userLayer: UserLayer): Int
  /**
   * Takes a sequence of logins and one theme id, returning an Int.
   */
  def assignThemeToUsers(users: Seq[String], idTheme: Int): Int
  def deleteUserLayer(userLayer: UserLayer): Int
}
