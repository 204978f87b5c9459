/*
 * Runs the shared transactional publisher DAO tests against the Hibernate entity-manager factory
 * by returning its canonical class name. suite wraps the class for JUnit 3 style runners.
 */
package it.zenvetec.sdls.sampleproject.dao.test.entityManager;

import it.zenvetec.sdls.sampleproject.dao.hibernate.entitymanager.HibernateEntityManagerFactoryDAOFactory;
import it.zenvetec.sdls.sampleproject.dao.test.TxPublisherDAOTests;

import junit.framework.JUnit4TestAdapter;
import junit.framework.Test;

public class PublisherTests extends TxPublisherDAOTests {
    public static Test suite() {
        return new JUnit4TestAdapter(PublisherTests.class);
    }

    @Override
    protected String getDAOFactoryCanonicalClassName() {
        return HibernateEntityManagerFactoryDAOFactory.class.getCanonicalName();
    }
}
