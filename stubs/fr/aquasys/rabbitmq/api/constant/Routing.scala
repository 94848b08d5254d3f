// Stand-in for the maker's messaging library (not to be had): the queues, exchanges and routing keys
// that the service and its callers use. Every RPC queue is bound on Broker.RPC_EXCHANGE.
package fr.aquasys.rabbitmq.api.constant

import fr.aquasys.rabbitmq.api.Broker

object UserRouting {
  val USER_RPC = "user.rpc"
  val USER_EXCHANGE: String = Broker.RPC_EXCHANGE
  val USER_TOPIC = "user.topic"
  val USER_READ = "user.read"
  val USER_DELETE = "user.delete"
  val USER_ALL_READ = "user.all.read"
  val USER_CREATED = "user.created"
  val USER_UPDATED = "user.updated"
  val USER_KEYFIGURES_ALL_READ = "user.keyfigures.all.read"
  val USER_KEYFIGURES = "user.keyfigures.read"
  val USER_BOOKMARK_CREATE = "user.bookmark.create"
  val USER_BOOKMARK_DELETE = "user.bookmark.delete"
  val USER_BOOKMARKS_READ = "user.bookmarks.read"
  val USER_FILTERS_ALL_READ = "user.filters.all.read"
  val USER_FILTER_EXECUTE_READ = "user.filter.execute.read"
  val USER_FILTERS_CREATE = "user.filters.create"
  val USER_FILTERS_UPDATE = "user.filters.update"
  val USER_FILTERS_DELETE = "user.filters.delete"
  val USER_PARAMETERS_READ = "user.parameters.read"
  val USER_PARAMETER_CREATE = "user.parameter.create"
  val USER_PARAMETER_UPDATE = "user.parameter.update"
  val USER_PARAMETER_DELETE = "user.parameter.delete"
  val USER_PARAMETER_ALL_UPDATE = "user.parameter.all.update"
  val USER_HABILITATION_READ = "user.habilitation.read"
  val USER_HABILITATION_UPDATE = "user.habilitation.update"
  val USER_LAYER_ALL_READ = "user.layer.all.read"
  val USER_THEME_ASSIGN = "user.theme.assign"
  val USER_LAYER_READ = "user.layer.read"
  val SIEAU_PARAMETER_ALL_READ = "user.sieau.parameter.all.read"
  val SIEAU_PARAMETER_READ = "user.sieau.parameter.read"
  val SIEAU_PARAMETER_UPDATE = "user.sieau.parameter.update"
  val USER_STATION_READ = "user.station.read"
  val USER_STATION_UPDATE = "user.station.update"
  val USER_CHECK_ALLOW_SITES = "user.check.allow.sites"
  val USER_SITE_AVAILABLE = "user.site.available"
  val USER_CGU_DATE_READ = "user.cgu.date.read"
  val USER_VIEW_READ = "user.view.read"
  val USER_VIEW_GENERIC_READ = "user.view.generic.read"
  val USER_VIEW_UPDATE = "user.view.update"
  val USER_VIEW_GENERIC_UPDATE = "user.view.generic.update"
}

object ApplicationHabilitationRouting {
  val HABILITATION_ALL_READ = "habilitation.all.read"
}

object ApplicationStatisticRouting {
  val STATISTIC_USER_READ = "statistic.user.read"
  val STATISTIC_STATION_READ = "statistic.station.read"
  val STATISTIC_CMS_READ = "statistic.cms.read"
  val STATISTIC_USAGE_READ = "statistic.usage.read"
  val STATISTIC_USER_ALL_READ = "statistic.user.all.read"
  val STATISTIC_STATION_ALL_READ = "statistic.station.all.read"
  val STATISTIC_USAGE_ALL_READ = "statistic.usage.all.read"
  val STATISTIC_CMS_ALL_READ = "statistic.cms.all.read"
  val STATISTIC_USER_CREATE = "statistic.user.create"
  val STATISTIC_USAGE_CREATE = "statistic.usage.create"
  val STATISTIC_STATION_CREATE = "statistic.station.create"
  val STATISTIC_CMS_CREATE = "statistic.cms.create"
}

object ReferencialRouting {
  val CONTACT_CREATE = "referencial.contact.create"
  val CONTACT_READ = "referencial.contact.read"
  val CONTACT_UPDATE = "referencial.contact.update"
}

object ProductionUnitRouting {
  val PRODUCTION_UNIT_CODES_ALL_READ = "productionunit.codes.all.read"
  val PRODUCTION_UNIT_ASSOCIATED_SITE_ALL_READ = "productionunit.associated.site.all.read"
}

object DistributionUnitRouting {
  val DISTRIBUTION_UNIT_CODES_ALL_READ = "distributionunit.codes.all.read"
  val DISTRIBUTION_UNIT_ASSOCIATED_SITE_ALL_READ = "distributionunit.associated.site.all.read"
}

object PiezometryRouting {
  val PIEZOMETER_NETWORK_LINK_ID_READ = "piezometry.network.link.id.read"
}

object StationRouting {
  val STATION_QUALITOMETER_NETWORK_LINK_ID_READ = "station.qualitometer.network.link.id.read"
}
