// Stand-in for the maker's administration library (not to be had): access to the application-wide
// parameters, stored in the table that stubs/sieau_parameters.sql creates.
package fr.aquasys.daeau.administration.itf

import com.google.inject.ImplementedBy
import fr.aquasys.daeau.administration.dao.AnormSieauParametersDao
import fr.aquasys.daeau.administration.model.SieauParameters

@ImplementedBy(classOf[AnormSieauParametersDao])
trait SieauParametersDao {
  def get(parameter: String, module: String): Option[SieauParameters]
  def getAll: Seq[SieauParameters]
  def insert(sieauParameters: SieauParameters): Int
  def update(sieauParameters: SieauParameters): Int
}
