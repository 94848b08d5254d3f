/*
 * Declares a single count query; Guice injects AnormKeyFigureDao by default.
 */
package dao.itf

import com.google.inject.ImplementedBy
import dao.AnormKeyFigureDao

@ImplementedBy(classOf[AnormKeyFigureDao])
trait KeyFigureDao {

  def getCount(): Int

}
