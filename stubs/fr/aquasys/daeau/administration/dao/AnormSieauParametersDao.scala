// Stand-in for the maker's administration library (not to be had): SieauParametersDao on the
// service's own database.
package fr.aquasys.daeau.administration.dao

import javax.inject.Inject

import anorm._
import fr.aquasys.daeau.administration.itf.SieauParametersDao
import fr.aquasys.daeau.administration.model.SieauParameters
import play.api.db.Database

class AnormSieauParametersDao @Inject()(database: Database) extends SieauParametersDao {
  override def get(parameter: String, module: String): Option[SieauParameters] =
    database.withConnection { implicit c =>
      SQL"SELECT * FROM parametres_sieau WHERE parametre = $parameter AND module = $module".as(SieauParameters.parser.singleOpt)
    }

  override def getAll: Seq[SieauParameters] =
    database.withConnection { implicit c =>
      SQL"SELECT * FROM parametres_sieau".as(SieauParameters.parser.*)
    }

  override def insert(p: SieauParameters): Int =
    database.withConnection { implicit c =>
      SQL"INSERT INTO parametres_sieau (module, parametre, valeur) VALUES (${p.module}, ${p.parameter}, ${p.value})".executeUpdate()
    }

  override def update(p: SieauParameters): Int =
    database.withConnection { implicit c =>
      SQL"UPDATE parametres_sieau SET valeur = ${p.value} WHERE module = ${p.module} AND parametre = ${p.parameter}".executeUpdate()
    }
}
