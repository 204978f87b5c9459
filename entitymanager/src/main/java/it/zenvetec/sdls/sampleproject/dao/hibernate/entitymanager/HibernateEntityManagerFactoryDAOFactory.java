/*
 * Builds one JPA EntityManagerFactory for the persistence unit "sistemiDistribuitiLS" with SQL
 * logging on, shared by all instances. Each factory instance then opens its own EntityManager and
 * starts a transaction, which stays open until terminate commits it and closes the manager. The
 * DAO getters pass this instance to new entity-manager DAOs, which read the logger and the manager
 * through the two getters. As a result, every DAO made by one factory works inside the same
 * transaction.
 */
package it.zenvetec.sdls.sampleproject.dao.hibernate.entitymanager;

import it.zenvetec.sdls.sampleproject.dao.AuthorDAO;
import it.zenvetec.sdls.sampleproject.dao.BookDAO;
import it.zenvetec.sdls.sampleproject.dao.PublisherDAO;
import it.zenvetec.sdls.sampleproject.dao.hibernate.TxDAOFactory;

import java.util.HashMap;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.EntityTransaction;
import javax.persistence.Persistence;

import org.apache.log4j.Logger;

public class HibernateEntityManagerFactoryDAOFactory extends TxDAOFactory {
    private static Logger logger = Logger.getLogger("hibernateEntityManagerFactory");
    private static EntityManagerFactory entityManagerFactory = null;

    private EntityManager entityManager = null;
    private EntityTransaction transaction = null;

    static {
        try {
            // The override map is applied over the persistence unit's own settings. Any failure
            // here, including a missing unit, is only logged, and the factory field stays null.
            Map<String, String> configOverrides = new HashMap<>();
            configOverrides.put("hibernate.show_sql", "true");
            entityManagerFactory = Persistence.createEntityManagerFactory("sistemiDistribuitiLS", configOverrides);

        } catch (Throwable t) {
            logger.error("failed to load hibernate configuration", t);
        }
    }

    /**
     * The transaction begins at construction, so DAOs obtained afterwards write inside it without
     * handling transactions themselves.
     */
    public HibernateEntityManagerFactoryDAOFactory() {
        entityManager = entityManagerFactory.createEntityManager();
        transaction = entityManager.getTransaction();
        transaction.begin();
    }

    @Override
    protected void terminate() {
        // The guard makes a second call do nothing once the manager is closed. Commit must run
        // while the manager is still open.
        if (entityManager != null && entityManager.isOpen()) {
            logger.info("About to desband the entity " +
                    "manager");
            transaction.commit();
            entityManager.close();
        }
    }

    @Override
    public AuthorDAO getAuthorDAO() {
        return new HibernateEntityManagerAuthorDAO(this);
    }

    @Override
    public BookDAO getBookDAO() {
        return new HibernateEntityManagerBookDAO(this);
    }

    @Override
    public PublisherDAO getPublisherDAO() {
        return new HibernateEntityManagerPublisherDAO(this);
    }

    public Logger getLogger() {
        return logger;
    }

    public EntityManager getEntityManager() {
        return entityManager;
    }
}
